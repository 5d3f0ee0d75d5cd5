/*
 * Document with title, text, type id and nested type, an enterprise id, and the ShowApp and Rider
 * flags.
 */
package com.dalletix.driver.model;

public class Document {
    public short DocumentId;
    public String DocumentTitle;
    public String DocumentText;
    public short DocumentTypeId;
    public DocumentType DocumentType;
    public short EnterpriseId;
    public boolean ShowApp;
    public boolean Rider;
}
