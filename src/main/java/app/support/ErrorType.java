/*
 * Enumerates three error categories: None, Connection and Other.
 */
package app.support;

public enum ErrorType {
    None, Connection, Other
}
