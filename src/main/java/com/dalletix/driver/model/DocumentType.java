/*
 * Id and description pair for a document type, nested in Document.
 */
package com.dalletix.driver.model;

public class DocumentType {

    public short DocumentTypeId;
    public String DocumentTypeDescription;
}
