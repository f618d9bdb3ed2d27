/*
 * Single-method callback interface that delivers a LoadBean to its implementer.
 */
package com.alvovik.hb.http.model.inf;

import com.alvovik.hb.http.model.entity.LoadBean;

public interface LoadInf {

    void doLoadCallback(LoadBean loadBean);

}
