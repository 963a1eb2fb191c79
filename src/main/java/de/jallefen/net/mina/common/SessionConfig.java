/*
 * Declares no fields or methods, so instances carry no state.
 */
package de.jallefen.net.mina.common;

public class SessionConfig
{
}
