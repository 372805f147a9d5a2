package com.bravirel.util;

/**
 * Checks one field of a stored record: the field must be the one named and hold the expected value.
 */
public class FieldValidator
{
  private String field;
  private Object expected;

  /**
   * @param position the field's place in the record (the checks of one record are told apart by it)
   * @param field the field's name
   * @param expected the value the field must hold
   */
  public FieldValidator(int position, String field, Object expected)
  {
    this.field = field;
    this.expected = expected;
  }

  /** True if the named field is this one and the value is the expected one. */
  public boolean accepts(String name, Object value)
  {
    return field.equals(name) && expected.equals(value);
  }
}
