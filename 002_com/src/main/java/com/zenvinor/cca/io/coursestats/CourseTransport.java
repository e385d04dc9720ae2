/*
 * Contract for result transports: setUrl to configure, fillResultsBucket to read saved results,
 * writeResults to send them, optionally ending the session, and close and freeResources to tear
 * down.
 */
package com.zenvinor.cca.io.coursestats;

import java.net.URL;

public interface CourseTransport {

  public void freeResources();
  public boolean captureChangesOnly();
  public void close();
  public void writeResults(ResultsBucket bucket, boolean sendExit);
  public ResultsBucket fillResultsBucket();
  public void setUrl(URL url);

}
