package com.bravirel.mailbox;

/** An element of a message under its tag, with a name. */
public class Element {

  /** The namespace of the element tags. */
  public static final String NAMESPACE = "";

  private final String name;
  private final ElementTag tag;

  public Element(ElementTag tag) {
    this(null, tag);
  }

  Element(String name, ElementTag tag) {
    this.name = name;
    this.tag = tag;
  }
}
