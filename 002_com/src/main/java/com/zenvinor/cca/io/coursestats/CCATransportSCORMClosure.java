/*
 * Empty package-private class with no members and no behaviour.
 */
package com.zenvinor.cca.io.coursestats;

class CCATransportSCORMClosure {}
