/*
 * Empty base class that HomeRepository extends; it declares no members.
 */
package com.melrador.repository.core;

public class BaseRepository {
}
