/*
 * Callback interface whose single method receives the chosen date values as an int array.
 */
package com.ixvorio.agent.widget.timepicker;

public interface ChooseDateInterface {

     void sure(int[] dates);
}
