/*
 * Declares a public interface that has no members.
 */
package com.obtetix.lib.kika.request;

public interface HiLockerApi {
}
