/*
 * Declares an empty public class with no members of its own.
 */
package app.bravanor.banking;

public class CompostTaskStub {
}
