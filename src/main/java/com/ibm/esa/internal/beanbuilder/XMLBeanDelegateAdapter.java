/*
 * Turns each BeanDelegate into a persistence delegate for an XMLEncoder, so objects of the
 * delegate's type are written as the call the delegate describes rather than in the encoder's
 * default way. setDelegates wraps every non-null delegate and registers it on the encoder for its
 * type. While encoding, the encoder calls instantiate, which uses buildExpression and falls back
 * to default instantiation when no expression can be built.
 */
package com.ibm.esa.internal.beanbuilder;

import com.ibm.esa.beanbuilder.BeanDelegate;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.XMLEncoder;

/**
 *	Provides XML Delegates for bean builder 
 */
 
public class XMLBeanDelegateAdapter 
    extends DefaultPersistenceDelegate
{

	// Our log
	private static Log			logger = LogFactory.getLog(XMLBeanDelegateAdapter.class);

    private BeanDelegate delegate;
  
    public XMLBeanDelegateAdapter(BeanDelegate delegate) {
        this.delegate = delegate;
    }
  
    public void setDelegate(XMLEncoder encoder){
        logger.debug("setDelegate()");
        encoder.setPersistenceDelegate(delegate.getType(), this);
    }
    
	protected Expression instantiate(Object oldInstance, Encoder out) {
	    logger.debug("instantiate()");
		Expression exp = buildExpression(oldInstance);
		return (null == exp)?(super.instantiate(oldInstance, out)):(exp); 
	}
  
    protected Expression buildExpression(Object instance) {    
        logger.debug("buildExpression()");
    
        Expression exp = null;
    	// With a default value the method is invoked on that value; otherwise it is invoked on the
    	// type itself. Both need a method name and arguments, and a null result sends instantiate
    	// to the default behaviour.
    	if (null != delegate.getDefaultValue() && null != delegate.getMethod() && null != delegate.getArguments()){
		    logger.debug("using exp " + delegate.getDefaultValue() + " " + instance + " " + delegate.getMethod() + " " + delegate.getArguments());
		    exp = new Expression(instance, delegate.getDefaultValue(), delegate.getMethod(), delegate.getArguments());
		}else if (null != delegate.getMethod() && null != delegate.getArguments()){
		    exp = new Expression(instance, delegate.getType(), delegate.getMethod(), delegate.getArguments());
		}
		
      return (exp);
    }

    public static void setDelegates(XMLEncoder enc, BeanDelegate[] delegates) {
        logger.debug("setDelegates()");
        
        // A later delegate for the same type replaces an earlier one on the encoder.
        for (int i = 0; i < delegates.length; i++){
            if (null != delegates[i]) {
                XMLBeanDelegateAdapter adpt = new XMLBeanDelegateAdapter(delegates[i]);
                adpt.setDelegate(enc);
            }            
        }
        
    }

}
