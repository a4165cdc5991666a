/*
 * Declares an empty public class with no fields, methods or state.
 */
package kr.co.zendero.easycheckDirect;

public class KiccModule {
}
