package com.zenvinor.cca.io.coursestats;

import java.net.URL;

/**
 * Picks the transport to the LMS: type 1 is AICC over HTTP (the URL is the launch URL holding
 * AICC_SID and AICC_URL), type 2 the SCORM API in the browser page. Any other type has no
 * transport (null).
 */
public class TransportFactory {

    public static CourseTransport createTransport(URL url, int type) {
        // Types other than 1 and 2 return null without touching any transport, so callers must
        // check for null.
        CourseTransport transport = null;
        switch (type) {
            case 1:
                transport = CCATransportHTTP.getInstance();
                break;
            case 2:
                transport = CCATransportSCORM.getInstance();
                break;
        }
        // Only a found transport gets the URL, and url is passed on as given, null included.
        if (transport != null) {
            transport.setUrl(url);
        }
        return transport;
    }
}
