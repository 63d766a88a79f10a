package net.wellenia.m2tv.util.json;

/**
 * 二维码配对: userid, match_code (also in the query string); replies like the 2D code match.
 */
public class TwoDimensionalPairingDataHandler extends MatchTV2DCodeDataHandler {

	public TwoDimensionalPairingDataHandler() {
		super("/m2tv/twoDimensionalPairing");
	}
}
