/*
 * Unchecked exception that the parser throws for malformed input and wrapped read errors.
 */
package com.zenvinor.shared.io.xml;

public class XmlException extends RuntimeException
{
    public XmlException(String message) {
        super(message);
    }
}
