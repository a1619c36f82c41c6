/*
 * Declares an empty class with no fields or methods.
 */
package cn.evvito.solly.nmgdj.config;

public class MyConfig {
}
