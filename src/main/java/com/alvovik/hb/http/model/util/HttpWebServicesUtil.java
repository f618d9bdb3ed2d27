/*
 * Runs a SOAP 1.1 call on a background pool and reports through an Android Handler. request sends
 * the JSON string as the single property in0 of operation method in nameSpace to url, then sends
 * what 0 with the response text as obj, or what 1 on a transport or parse error, a SOAP fault, or
 * an empty or missing response. Messages are sent from a pool thread, so the Handler's Looper
 * decides which thread handles them.
 */
package com.alvovik.hb.http.model.util;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * WebServices 框架封装类
 */
public class HttpWebServicesUtil {

    /**
     * Two worker threads: at most two calls run at once, and further requests wait in the pool's
     * queue.
     */
    private static ExecutorService pool = Executors.newFixedThreadPool(2);

    /**
     * 发起WebServices请求,结果通过handler返回: what=0 成功(obj为结果), what=1 失败
     */
    public static void request(final String nameSpace, final String url, final String method, final String jsonString, final Handler handler) {
        //这里使用线程池,管理线程
        pool.execute(new Thread() {
            // The Thread object serves only as a Runnable; a pool worker runs this body and the
            // Thread itself is never started.
            @Override
            public void run() {
                //创建请求对象,设置请求参数
                SoapObject request = new SoapObject(nameSpace, method);
                try {
                    request.addProperty("in0", jsonString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //创建请求对象SoapSerializationEnvelope
                int verid = SoapEnvelope.VER11;
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(verid);
                //设置请求
                envelope.bodyOut = request;
                // 创建httpTransportSE对象，传递WebService的地址
                HttpTransportSE httpTransportSE = new HttpTransportSE(url);
                // The SOAP action is passed as null; a connection or XML parse failure sends what
                // 1 and stops.
                try {
                    //用call函数打开连接
                    httpTransportSE.call(null, envelope);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                    return;
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                    return;
                }
                try {
                    // 获取返回的数据
                    if (envelope != null && envelope.getResponse() != null) {
                        // getResponse throws SoapFault when the body holds a fault, which the
                        // catch below turns into what 1.
                        String result = envelope.getResponse().toString();
                        if (result != null && result.length() > 0) {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = result;
                            // obj holds the response's toString text, so the receiver reads it as
                            // a String.
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(1);
                            return;
                        }
                    } else {
                        handler.sendEmptyMessage(1);
                        return;
                    }

                } catch (SoapFault e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                    return;
                }
            }
        });
    }
}
