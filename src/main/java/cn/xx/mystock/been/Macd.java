package cn.xx.mystock.been;

/**
 * One MACD point: DIF, DEA and the MACD bar 2*(DIF-DEA).
 */
public class Macd {
	private Double DIF;
	private Double DEA;
	private Double MACD;

	public Macd(Double DIF, Double DEA, Double MACD) {
		this.DIF = DIF;
		this.DEA = DEA;
		this.MACD = MACD;
	}

	public Double getDIF() {
		return DIF;
	}

	public Double getDEA() {
		return DEA;
	}

	public Double getMACD() {
		return MACD;
	}
}
