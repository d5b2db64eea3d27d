package QuareNor;

/**
 * A scored pair of strings. The distance is 0 until it is set.
 */
public class SimilarityMatrix
{

	private final String PrimaryString;
	private final String SecondaryString;
	private double distance;

	public SimilarityMatrix(String str1, String str2)
	{
		this.PrimaryString = str1;
		this.SecondaryString = str2;
	}

	public String getPrimaryString()
	{
		return PrimaryString;
	}

	public String getSecondaryString()
	{
		return SecondaryString;
	}

	public double getDistance()
	{
		return distance;
	}

	public void setDistance(double distance)
	{
		this.distance = distance;
	}
}
