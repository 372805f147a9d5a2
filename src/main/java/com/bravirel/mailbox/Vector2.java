package com.bravirel.mailbox;

/** A vector of values a relay carries. */
public class Vector2 {
}
