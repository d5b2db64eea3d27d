package QuareNor;

/**
 * The checked exception of the data layer: every DataMapper call throws it when the database
 * fails.
 */
public class CustomError extends Exception
{

	public CustomError(Throwable cause)
	{
		super(cause);
	}
}
