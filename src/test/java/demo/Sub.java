/*
 * Adds nothing, so its report row comes from Worker's inherited slow.
 */
package demo;

public class Sub extends Worker {
}
