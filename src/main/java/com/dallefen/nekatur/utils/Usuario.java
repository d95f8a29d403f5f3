/*
 * An empty class: it declares no fields, constructors or methods.
 */
package com.dallefen.nekatur.utils;

public class Usuario {
}
