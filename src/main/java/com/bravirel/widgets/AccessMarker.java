package com.bravirel.widgets;

/** 
 * A mock class to help with inner class access restrictions for subinner classes
 */
class AccessMarker {

}
