/*
 * Decodes an Aztec symbol from a binarized image. It runs zxing's detector on the black matrix,
 * passes the detector result to zxing's decoder, and wraps the decoded text, raw bytes and corner
 * points in a Result tagged AZTEC. Byte segments and the error correction level are added as
 * metadata only when the decoder supplies them.
 */
package cn.lanbebex.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.DecoderResult;

import java.util.List;
import java.util.Map;

public final class AztecReader implements Reader {
	 @Override
	 public final void reset() {
	 }
	 @Override
	 public final Result decode(BinaryBitmap image) throws FormatException, NotFoundException {
		    // Delegates with null hints, so the hint branch below is skipped.
		    return decode(image, null);
		  }
	 @Override
	 public final Result decode(BinaryBitmap image,Map hints) throws FormatException, NotFoundException {
		 // Nothing here catches failures from detection or decoding, so the declared
		 // NotFoundException and FormatException reach the caller unchanged.
		 Detector cc = new Detector(image.getBlackMatrix());
		 AztecDetectorResult al = cc.detect();
		 ResultPoint[] pp = al.getPoints();
		 if (hints != null) {
		      hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
		 }
		 Decoder dd = new Decoder();
		 DecoderResult rr = dd.decode(al);
		 // The points come from the detector, not the decoder, so they are the symbol's corners in
		 // image coordinates.
		 Result res = new Result(rr.getText(), rr.getRawBytes(), pp, BarcodeFormat.AZTEC);
		 List<byte[]> cc2 = rr.getByteSegments();
		 if(cc2!=null){
			 res.putMetadata(ResultMetadataType.BYTE_SEGMENTS, cc2);
		 }
		 String el = rr.getECLevel();
		 if (el != null) {
			 res.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, el);
		    }
		return res;
	 }

}
