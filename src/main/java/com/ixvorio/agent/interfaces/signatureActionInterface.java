/*
 * Declares one callback that passes an int action code to its implementer.
 */
package com.ixvorio.agent.interfaces;

public interface signatureActionInterface {
    public void getFingureAction(int action);
}
