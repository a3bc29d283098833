/* Stand-in for the host: the HTTP request a login is adopted from. */
package com.hp.systinet.security.adapter;

import javax.servlet.http.HttpServletRequest;

public class ServletAdoptionEnvironment {
    private final HttpServletRequest request;

    public ServletAdoptionEnvironment(HttpServletRequest request) {
        this.request = request;
    }

    public HttpServletRequest getRequest() {
        return request;
    }
}
