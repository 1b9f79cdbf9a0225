package calmefen;

/**
 * Title: OCXComponentI
 * Description: OCXComponentI defines the interface required of java.awt.Component
 * implementation to be handled like Visual Extend OCX components.
 * 
 */
public interface OCXComponentI{
	/**
	 * Provides the OCXComponentI implementation in its raw java.awt.Component form.
	 *
	 */
	public Object getJavaComponent();

	/**
	 * Provides the object that implements this interface as a container.
	 *
	 * @return The implementing container.
	 */
	public Object getImplContainer();
}
