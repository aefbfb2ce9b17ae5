package cn.lanbebex.aztec;

import cn.lanbebex.barcode.BarcodeFormat;
import cn.lanbebex.barcode.BinaryBitmap;
import cn.lanbebex.barcode.DecodeHintType;
import cn.lanbebex.barcode.FormatException2;
import cn.lanbebex.barcode.NotFoundException;
import cn.lanbebex.barcode.Point;
import cn.lanbebex.barcode.Reader;
import cn.lanbebex.barcode.Result;
import cn.lanbebex.barcode.ResultMetadataType;
import cn.lanbebex.decoder.Decoder;
import cn.lanbebex.detector.Detector;
import cn.lanbebex.utils.PasswordStore;

import java.util.List;
import java.util.Map;

public final class AztecReader implements Reader {
	 @Override
	 public final void reset() {
	 }
	 @Override
	 public final Result decode(BinaryBitmap image) throws FormatException2, NotFoundException {
		    return decode(image, null);
		  }
	 @Override
	 public final Result decode(BinaryBitmap image,Map hints) throws FormatException2, NotFoundException {
		 Detector cc = new Detector(image.getBlackMatrix());
		 AztecLayout al = cc.detect();
		 Point[] pp = al.getPoints();
		 if (hints != null) {
		      hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
		 }
		 Decoder dd = new Decoder();
		 PasswordStore rr = dd.decode(al);
		 Result res = new Result(rr.getText(), rr.getRawBytes(), pp, BarcodeFormat.AZTEC);
		 List<byte[]> cc2 = rr.getByteSegments();
		 if(cc2!=null){
			 res.putMetadata(ResultMetadataType.BYTE_SEGMENTS, cc2);
		 }
		 String el = rr.getErrorCorrectionLevel();
		 if (el != null) {
			 res.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, el);
		    }
		return res;
	 }

}
