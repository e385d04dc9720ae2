/*
 * Builds one readable failure message when the exception is created, from the operation,
 * parameters, error number, error message and diagnostic text, and returns that text from
 * getMessage. If no error message is given, the known error number is looked up in a static table
 * to fill it in.
 */
package com.zenvinor.shared.io.coursestats;

import java.util.Hashtable;

/**
 * Exception describing a failed SCORM operation.
 */
public class ScormException
   extends Exception
{

   private String _message;

   /**
    * Filled once in the static block. Keys are strings, so a lookup only matches exact text such
    * as "201", not " 201".
    */
   private final static Hashtable errorMessages;

   static
   {
      errorMessages = new Hashtable();


      errorMessages.put(
         "0",
         "No error");

      errorMessages.put(
         "101",
         "General exception");

      errorMessages.put(
         "201",
         "Invalid argument error");      

      errorMessages.put(
         "202",
         "Element cannot have children");

      errorMessages.put(
         "203",
         "Element not an array. Cannot have count.");

      errorMessages.put(
         "301",
         "Not initialized");

      errorMessages.put(
         "401",
         "Not implemented error");

      errorMessages.put(
         "402",
         "Invalid set value, element is a keyword");

      errorMessages.put(
         "403",
         "Element is read only");

      errorMessages.put(
         "404",
         "Element is write only");

      errorMessages.put(
         "405",
         "Incorrect Data Type");
   }

   /**
    * Class constructor.
    */
   public ScormException(
      String operation,
      String parameters,
      String errorNo,
      String errorMessage,
      String diagnosticMessage)
   {
      // A null or empty error number skips the lookup and drops all the other arguments from the
      // message.
      if (errorNo != null && !errorNo.equals(""))
      {
         // fall back to the known message for this error number
         if (errorMessage == null ||
             errorMessage.equals(""))
         {
            String localMessage =
               (String)errorMessages.get(errorNo);
            // An unknown number leaves errorMessage as passed, so a null one prints as "null".
            if (localMessage != null)
            {
               errorMessage = localMessage;
            }
         }
         _message =
         ("Operation: " +  operation + ", " +
          "parameters: " +  parameters + " " +
          "error no: " +  errorNo + ", " +
          "error message: " +  errorMessage + ", " +
          "diagnostic message: " +  diagnosticMessage);
      }
      else
      {
         _message =
            "errorNo was null or empty";
      }
   }

   /**
    * Returns the text built in the constructor instead of any message held by Exception.
    */
   public String getMessage()
   {
      return _message;
   }
}
