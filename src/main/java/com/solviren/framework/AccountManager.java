/*
 * An empty public class with no fields or methods.
 */
package com.solviren.framework;

public class AccountManager {

}
