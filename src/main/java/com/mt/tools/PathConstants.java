/*
 * Holds the contacts directory and file names and the queue directory name.
 */
package com.mt.tools;

public class PathConstants
{
    private static String contactsDirName = "atContacts/";
    private static String contactsFileName = "atContacts.xml";

    public static String queueDirName = "queue";

}
