/*
 * Holds the custom permission name used for push messages.
 */
package com.alvovik.hb.view;

public final class Manifest { 
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.alvovik.hb.view.permission.JPUSH_MESSAGE";
    }

}
