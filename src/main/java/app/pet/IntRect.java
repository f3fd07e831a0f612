package app.pet;

/**
 * The fifth constructor argument is ignored. Fields are public, mutable and unchecked, so right
 * may end up below left.
 */
public final class IntRect { public int left, top, right, bottom; public IntRect(int l,int t,int r,int b,Object marker){left=l;top=t;right=r;bottom=b;} public IntRect(){} }
