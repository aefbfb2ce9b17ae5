package cn.lanbebex.aztec;

import cn.lanbebex.barcode.Point;
import cn.lanbebex.common.BitMatrix;
import cn.lanbebex.utils.DetectionResult;

public final class AztecLayout extends DetectionResult{
	private final boolean compact;
	private final int layers;
	private final int dataBlocks;
	
	
	public AztecLayout(BitMatrix bits, Point[] points,boolean compact, int layers, int dataBlocks) {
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
