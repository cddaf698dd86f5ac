package com.ralravel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog asking the user for an email address. "Register" validates and stores it, "Skip" closes
 * the dialog; both send the usage log.
 */
public final class RegistrationDialog extends JDialog
{
	/** The email input field. */
	public JTextField emailField = new JTextField();

	/** The email address sent with the usage log; empty until a valid one is entered. */
	public String email = "";

	public RegistrationDialog(JFrame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		getContentPane().setLayout(new BorderLayout());

		JLabel text = new JLabel("<html>Please enter your email-address to register.</html>");
		text.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		getContentPane().add(text, BorderLayout.NORTH);

		JPanel center = new JPanel(new FlowLayout(FlowLayout.LEFT));
		center.add(new JLabel("Email"));
		emailField.setPreferredSize(new Dimension(250, 25));
		center.add(emailField);
		getContentPane().add(center, BorderLayout.CENTER);

		JPanel south = new JPanel();
		JButton register = new JButton("Register");
		register.addActionListener(new EmailValidationListener(this));
		south.add(register);
		JButton skip = new JButton("Skip");
		skip.addActionListener(new DisposeAndOpenListener(this));
		south.add(skip);
		getContentPane().add(south, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(register);

		pack();
		setLocationRelativeTo(owner);
	}
}
