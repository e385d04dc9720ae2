/*
 * For each request, looks up the string bundle for the browser's language in a map kept in
 * application scope and stores it in the request. It also stores an XHTML flag when the Accept
 * header allows that type, then passes the request on down the chain.
 */
package org.garbefen.garbefen.jsp;

import java.io.IOException;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.garbefen.garbefen.jsp.tags.BaseTag;
import org.garbefen.garbefen.shared.jsp.JspBundle;

/**
 * Runs before every page: puts the bundle of the browser's language (Accept-Language) into request
 * scope, and asks BaseTag for XHTML output when the browser accepts application/xhtml+xml.
 */
public class BundleFilter implements Filter {
    private Map<?, JspBundle> bundles;

    @SuppressWarnings("unchecked")
    public void init(FilterConfig config) {
        // Read once, at start, from the attribute the startup listener fills; every request then
        // uses this same map.
        bundles = (Map<?, JspBundle>) config.getServletContext().getAttribute(
            JspBundle.BUNDLE_MAP_KEY);
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException
    {
        HttpServletRequest req = (HttpServletRequest) request;
        // The Accept-Language header may be absent. Whatever findLocale returns must be a key in
        // the map, since the lookup result is dereferenced directly.
        req.setAttribute(BaseTag.BUNDLE_KEY,
            bundles.get(BaseTag.findLocale(req.getHeader("Accept-Language"))).bundle);
        String accept = req.getHeader("Accept");
        // A plain substring test; without a match the attribute stays unset rather than false.
        if (accept != null && accept.contains("application/xhtml+xml"))
            req.setAttribute(BaseTag.XHTML_KEY, Boolean.TRUE);
        chain.doFilter(request, response);
    }

    public void destroy() {
    }
}
