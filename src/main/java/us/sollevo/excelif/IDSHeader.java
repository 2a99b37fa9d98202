package us.sollevo.excelif;

public class IDSHeader {

	public boolean setIndex(String col, IDSHeader header, int index) {

		if (col.equals("chip")) {
			header.setCHIP_INDEX(index);
			return true;
		} else if (col.equals("block")) {
			header.setBLOCK_INDEX(index);
			return true;
		} else if (col.equals("register") || col.equals("reg")) {
			header.setREG_INDEX(index);
			return true;
		} else if (col.equals("field")) {
			header.setFIELD_INDEX(index);
			return true;
		} else if (col.equals("sw")) {
			header.setSW_INDEX(index);
			return true;
		} else if (col.equals("hw")) {
			header.setHW_INDEX(index);
			return true;
		} else if (col.equals("default")) {
			header.setDEFAULT_INDEX(index);
			return true;
		} else if (col.equals("bits") || col.equals("bit")) {
			header.setBITS_INDEX(index);
			return true;
		} else if (col.equals("doc") || col.equals("desc")) {
			header.setDOC_INDEX(index);
			return true;
		} else
			return false;
	}

	int CHIP_INDEX = 0;
	int BLOCK_INDEX = 0;
	int REG_INDEX = 0;
	int FIELD_INDEX = 0;
	int DEFAULT_INDEX = 0;
	int OFFSET_INDEX = 0;
	int SW_INDEX = 0;
	int HW_INDEX = 0;
	int BITS_INDEX = 0;
	int DOC_INDEX = 0;

	/**
	 * @param dOC_INDEX the dOC_INDEX to set
	 */
	public void setDOC_INDEX(int dOC_INDEX) {
		DOC_INDEX = dOC_INDEX;
	}

	/**
	 * @param cHIP_INDEX the cHIP_INDEX to set
	 */
	public void setCHIP_INDEX(int cHIP_INDEX) {
		CHIP_INDEX = cHIP_INDEX;
	}

	/**
	 * @param bLOCK_INDEX the bLOCK_INDEX to set
	 */
	public void setBLOCK_INDEX(int bLOCK_INDEX) {
		BLOCK_INDEX = bLOCK_INDEX;
	}

	/**
	 * @param rEG_INDEX the rEG_INDEX to set
	 */
	public void setREG_INDEX(int rEG_INDEX) {
		REG_INDEX = rEG_INDEX;
	}

	/**
	 * @param fIELD_INDEX the fIELD_INDEX to set
	 */
	public void setFIELD_INDEX(int fIELD_INDEX) {
		FIELD_INDEX = fIELD_INDEX;
	}

	/**
	 * @param dEFAULT_INDEX the dEFAULT_INDEX to set
	 */
	public void setDEFAULT_INDEX(int dEFAULT_INDEX) {
		DEFAULT_INDEX = dEFAULT_INDEX;
	}

	/**
	 * @param oFFSET_INDEX the oFFSET_INDEX to set
	 */
	public void setOFFSET_INDEX(int oFFSET_INDEX) {
		OFFSET_INDEX = oFFSET_INDEX;
	}

	/**
	 * @param sW_INDEX the sW_INDEX to set
	 */
	public void setSW_INDEX(int sW_INDEX) {
		SW_INDEX = sW_INDEX;
	}

	/**
	 * @param hW_INDEX the hW_INDEX to set
	 */
	public void setHW_INDEX(int hW_INDEX) {
		HW_INDEX = hW_INDEX;
	}

	/**
	 * @param bITS_INDEX the bITS_INDEX to set
	 */
	public void setBITS_INDEX(int bITS_INDEX) {
		BITS_INDEX = bITS_INDEX;
	}

}
