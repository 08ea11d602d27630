/*
 * Rewrites the scheme, host and port of every request from its "domain" header and keeps the path,
 * query and other headers. Requests tagged domain:1 go to the API host, and all others go to the
 * site host. buildRequest does the rewrite and intercept sends the result down the chain.
 */
package com.drarotix.erhuyueqi.network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DomainSwitchInterceptor implements Interceptor {

    //关于网络的封装类，实现网络拦截器的接口（发起请求）
    @Override
    public Response intercept(Chain chain) throws IOException {
        // buildRequest reads chain.request(), so it must get the same chain that is proceeded
        // here.
        return chain.proceed(buildRequest(chain));
    }

    public Request buildRequest(Chain chain) {
        //1.获取原始请求
        Request request = chain.request();
        //2.获取原始请求的url
        HttpUrl oldHttpUrl = request.url();
        //3.获取之前设置的“domain”之
        String domain = request.header("domain");
        // One branch below always assigns a non-empty value, so the length check further on always
        // passes.
        String newSchemeHostName = "";
        // Only the exact string "1" picks the API host; a missing header (null) or any other value
        // such as "2" falls to the site host.
        if (domain != null && domain.equals("1")) {
            newSchemeHostName = "http://app-api.example";
        } else {
            newSchemeHostName = "http://www.app-site.example";
        }
        //4.如果有不同的domain取最新的
        if (newSchemeHostName.length() > 0) {
            //5.解析成Httpurl
            HttpUrl newSchemeHostNameHttpUrl = HttpUrl.parse(newSchemeHostName);
            //6.返回一个新的url
            HttpUrl httpUrl = oldHttpUrl.newBuilder()
                    .scheme(newSchemeHostNameHttpUrl.scheme())//更换网络协议
                    .host(newSchemeHostNameHttpUrl.host())//更换主机名
                    .port(newSchemeHostNameHttpUrl.port())//更换端口
                    .build();
            //五、得到一个新的请求request:
            request = request.newBuilder()
                    .url(httpUrl)
                    .build();
        }
        return request;
    }
}
