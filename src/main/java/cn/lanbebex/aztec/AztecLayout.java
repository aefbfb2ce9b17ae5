/*
 * Carries a detected Aztec symbol's sampled bit grid and corner points through the zxing
 * DetectorResult base, together with the three layout facts a decoder needs: whether the symbol is
 * compact, its layer count and its data block count.
 */
package cn.lanbebex.aztec;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

public final class AztecLayout extends DetectorResult{
	private final boolean compact;
	private final int layers;
	private final int dataBlocks;
	
	
	public AztecLayout(BitMatrix bits, ResultPoint[] points,boolean compact, int layers, int dataBlocks) {
		super(bits,points);
		this.compact = compact;
	    this.layers = layers;
	    this.dataBlocks = dataBlocks;
	}
	
	
	 public final int getDataBlocks() {
		    return dataBlocks;
	    }

	    
	    public final int getLayers() {
	      return layers;
	    }

	    
	    public final boolean isCompact() {
	      return compact;
	    }

}
