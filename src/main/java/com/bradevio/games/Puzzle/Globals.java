/*
 * Holds the database wrapper shared across classes through a static field.
 */
package com.bradevio.games.Puzzle;

public class Globals {
	public static WrapperDB db;	
}
