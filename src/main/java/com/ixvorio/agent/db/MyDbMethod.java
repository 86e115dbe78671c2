/*
 * Declares an empty public class with no members.
 */
package com.ixvorio.agent.db;

public class MyDbMethod {
}
