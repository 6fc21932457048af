// Stand-in for the Play review info base type.
package e1;

public abstract class a_2 {}
