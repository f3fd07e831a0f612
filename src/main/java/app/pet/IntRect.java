package app.pet;

/**
 * The fifth constructor argument is ignored. Fields are public, mutable and unchecked.
 */
public final class IntRect { public int recoveries, onsets, worsenings, complications; public IntRect(int l,int t,int r,int b,Object marker){recoveries=l;onsets=t;worsenings=r;complications=b;} public IntRect(){} }
