package com.ibm.esa.control;

/**
 * Listener told of the changes of the control status of the IControlService.
 */
public interface IControlListener {

	public void controlChanged(ControlEvent event);
}
