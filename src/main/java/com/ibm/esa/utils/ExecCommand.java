package com.ibm.esa.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A useful routine to execute a command from within
 * Java.
 */
public class ExecCommand {

	private static final String COPYRIGHT = "(C) Copyright Example Vendor 2006."; //$NON-NLS-1$

	

	/**
	 * Run a command.  Execute this command and return its results.
	 * @param cmd The command to execute
	 * @return The text output and exit status
	 */
	public static ExecResult runCommand(final String cmd) {
		return runCommand(cmd, null);
	}

	/**
	 * Run a command.  Execute this command and return its results.
	 * @param cmd The command to execute
	 * @param envp Command environment properties settings (such as PATH=c:\\etc)
	 * @return The text output and exit status
	 */
	public static ExecResult runCommand(final String cmd, final String[] envp) {
		// The exit value stays 0 unless the process reports another. -1 marks a failure to start
		// or read the process, or an interrupted wait, and the message is appended to the error
		// text.
		ExecResult ret = new ExecResult();
		ret.setExitValue(0);

		StringBuffer output = new StringBuffer();
		StringBuffer error = new StringBuffer();

		InputStreamReader isr = null;
		InputStreamReader isr_err = null;
		BufferedReader br = null;
		BufferedReader br_err = null;

		try {
			// A null envp makes the child inherit this process's environment.
			Process proc = Runtime.getRuntime().exec(cmd, envp);
			// Both readers decode with the platform default charset.
			isr = new InputStreamReader(proc.getInputStream());
			isr_err = new InputStreamReader(proc.getErrorStream());
			br = new BufferedReader(isr);
			br_err = new BufferedReader(isr_err);

			// Standard error is drained on its own thread while standard output is read here.
			// Reading one stream to its end before the other could leave the child blocked on a
			// full pipe.
			Thread errReader = drain(br_err, error);
			int len = 0;
			char[] buf = new char[1024];
			while ((len = br.read(buf, 0, buf.length)) != -1) {
				output.append(buf, 0, len);
			}

			try {
				// Joining first ensures all error text is in the buffer before it is copied into
				// the result.
				errReader.join();
				proc.waitFor();
				ret.setExitValue(proc.exitValue());
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the caller can still see it.
				Thread.currentThread().interrupt();
				ret.setExitValue(-1);
				error.append(e.getMessage());
			}

		} catch (IOException ioe) {
			ret.setExitValue(-1);
			error.append(ioe.getMessage());
		} finally {
			// The streams stay null if exec throws, so each close is guarded. A failing close is
			// ignored so the remaining closes still run.
			if (br_err != null) {
				try {
					br_err.close();
				} catch (IOException e) {
				}
			}

			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}

			if (isr_err != null) {
				try {
					isr_err.close();
				} catch (IOException e) {
				}
			}

			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
				}
			}
		}

		ret.setError(error.toString());
		ret.setOutput(output.toString());

		return ret;
	}

	/**
	 * Run a command.  Execute this command and return its results.
	 * @param cmds The command to execute
	 * @return The text output and exit status
	 */
	public static ExecResult runCommand(final String[] cmds) {
		return runCommand(cmds, null);
	}

	/**
	 * Run a command.  Execute this command and return its results.
	 * @param cmds The command to execute
	 * @param envp Command environment properties settings (such as PATH=c:\\etc)
	 * @return The text output and exit status
	 */
	public static ExecResult runCommand(final String[] cmds, final String[] envp) {
		ExecResult ret = new ExecResult();
		ret.setExitValue(0);

		StringBuffer output = new StringBuffer();
		StringBuffer error = new StringBuffer();

		InputStreamReader isr = null;
		InputStreamReader isr_err = null;
		BufferedReader br = null;
		BufferedReader br_err = null;

		try {
			// The same steps as the single-string form, with the command already split into
			// program and arguments.
			Process proc = Runtime.getRuntime().exec(cmds, envp);
			isr = new InputStreamReader(proc.getInputStream());
			isr_err = new InputStreamReader(proc.getErrorStream());
			br = new BufferedReader(isr);
			br_err = new BufferedReader(isr_err);

			Thread errReader = drain(br_err, error);
			int len = 0;
			char[] buf = new char[1024];
			while ((len = br.read(buf, 0, buf.length)) != -1) {
				output.append(buf, 0, len);
			}

			try {
				errReader.join();
				proc.waitFor();
				ret.setExitValue(proc.exitValue());
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				ret.setExitValue(-1);
				error.append(e.getMessage());
			}

		} catch (IOException ioe) {
			ret.setExitValue(-1);
			error.append(ioe.getMessage());
		} finally {
			if (br_err != null) {
				try {
					br_err.close();
				} catch (IOException e) {
				}
			}

			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}

			if (isr_err != null) {
				try {
					isr_err.close();
				} catch (IOException e) {
				}
			}

			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
				}
			}
		}

		ret.setError(error.toString());
		ret.setOutput(output.toString());

		return ret;
	}

	/**
	 * Run a command.  Execute this command and return its results.
	 * @param cmd The command to execute
	 * @param envp Command environment properties settings (such as PATH=c:\\etc)
	 * @param curDir Directory in which to execute the command
	 * @return The text output and exit status
	 */
	public static ExecResult runCommand(final String[] cmd, final String[] envp, final File curDir) {
		ExecResult ret = new ExecResult();
		ret.setExitValue(0);

		StringBuffer output = new StringBuffer();
		StringBuffer error = new StringBuffer();

		InputStreamReader isr = null;
		InputStreamReader isr_err = null;
		BufferedReader br = null;
		BufferedReader br_err = null;

		try {
			// The same steps, run in curDir; a null curDir uses this process's working directory.
			Process proc = Runtime.getRuntime().exec(cmd, envp, curDir);
			isr = new InputStreamReader(proc.getInputStream());
			isr_err = new InputStreamReader(proc.getErrorStream());
			br = new BufferedReader(isr);
			br_err = new BufferedReader(isr_err);

			Thread errReader = drain(br_err, error);
			int len = 0;
			char[] buf = new char[1024];
			while ((len = br.read(buf, 0, buf.length)) != -1) {
				output.append(buf, 0, len);
			}

			try {
				errReader.join();
				proc.waitFor();
				ret.setExitValue(proc.exitValue());
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				ret.setExitValue(-1);
				error.append(e.getMessage());
			}

		} catch (IOException ioe) {
			ret.setExitValue(-1);
			error.append(ioe.getMessage());
		} finally {
			if (br_err != null) {
				try {
					br_err.close();
				} catch (IOException e) {
				}
			}

			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}

			if (isr_err != null) {
				try {
					isr_err.close();
				} catch (IOException e) {
				}
			}

			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
				}
			}
		}

		ret.setError(error.toString());
		ret.setOutput(output.toString());

		return ret;
	}

	/**
	 * Reads the child's standard error to its end in a thread of its own,
	 * so that a full error pipe cannot block the child while its output is read.
	 * @param reader The child's standard error
	 * @param error The buffer the text is appended to
	 * @return The started thread
	 */
	private static Thread drain(final BufferedReader reader, final StringBuffer error) {
		Thread thread = new Thread("ExecCommand stderr") { //$NON-NLS-1$
			public void run() {
				int len = 0;
				char[] buf = new char[1024];
				try {
					while ((len = reader.read(buf, 0, buf.length)) != -1) {
						error.append(buf, 0, len);
					}
				} catch (IOException ioe) {
					error.append(ioe.getMessage());
				}
			}
		};
		// A daemon thread does not keep the JVM alive if the child never closes its error stream.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	static final long serialVersionUID = 10000L; // Serial Version UID
}
