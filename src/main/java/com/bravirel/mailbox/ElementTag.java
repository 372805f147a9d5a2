package com.bravirel.mailbox;

/** The tag of an element: a name in a namespace. */
public class ElementTag {

  private final String namespace;
  private final String name;

  public ElementTag(String namespace, String name) {
    this.namespace = namespace;
    this.name = name;
  }
}
