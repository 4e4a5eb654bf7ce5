/*
 * Wraps the sender, command and arguments of one Bukkit command call so callers can read arguments
 * by position. Position 0 is the command name and position n is the n-th typed argument, and every
 * getter uses that numbering. Argument lookups return null instead of throwing, and the sender
 * checks test the sender's runtime type.
 */
package vu.co.paulpkyou.endlessenchant;

import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class xCommand {
	
	private CommandSender sender;
	private Command command;
	private String label;
	private String[] arguments;
	
	public xCommand(CommandSender sender, Command command, String label, String[] arguments) {
		this.sender = sender;
		this.command = command;
		this.label = label;
		this.arguments = arguments;
	}
	
	public String getCommand() {
		return this.command.getName();
	}
	
	/**
	 * Builds a new array one longer than the typed arguments with the command name in front, e.g.
	 * command ee with add 5 gives [ee, add, 5].
	 */
	public String[] getArguments() {
		String[] arguments = new String[this.arguments.length + 1];
		arguments[0] = this.getCommand();
		for(int i=0; i<this.arguments.length; i++) {
			arguments[i+1] = this.arguments[i];
		}
		return arguments;
	}
	
	public String getArgumentsAsLine() {
		return this.getArgumentsAsLine(0);
	}
	
	/**
	 * With [ee, add, 5], index 0 gives "ee add 5" and index 2 gives "5", while an index past the
	 * end appends nothing and returns null.
	 */
	public String getArgumentsAsLine(int index) {
		String[] arguments = this.getArguments();
		String output = "";
		try {
			if(index == 0) {
				output = this.command.getName();
				index++;
			}
			for(int i=index; i<arguments.length; i++) {
				if(output != "") {
					output += " ";
				}
				output += arguments[i];
			}
		}catch(Exception e) {}
		return (output == "" ? null : output);
	}
	
	/**
	 * Index 0 is the command name and a missing argument gives null; a failed cast falls back to a
	 * one-String constructor, so Integer.class with "5" yields 5 and "x" yields null.
	 */
	public <T>T getArgument(int index, Class<T> type) {
		if(index == 0) {
			return type.cast(this.command.getName());
		}
		String argument = null;
		try {
			argument = this.arguments[index - 1];
		}catch(Exception e) {}
		if(argument != null) {
			try {
				return type.cast(argument);
			}catch(Exception e) {
				try {
					return type.getConstructor(String.class).newInstance(argument);
				}catch(Exception e2) {
					return null;
				}
			}
		}else{
			return null;
		}
	}
	
	public String getArgument(int index) {
		return this.getArgument(index, String.class);
	}
	
	public boolean isFromOP() {
		return sender.isOp();
	}
	
	public boolean isFromConsole() {
		return (sender instanceof ConsoleCommandSender);
	}
	
	public boolean isFromPlayer() {
		return (sender instanceof Player);
	}
	
	public boolean isFromCommandBlock() {
		BlockCommandSender cbs = null;
		try {
			// The cast fails for any other sender type, which leaves cbs null and gives false.
			cbs = (BlockCommandSender)sender;
		}catch(Exception e) {}
		if(cbs != null) {
			return true;
		}else{
			return false;
		}
	}
	
	public <T>T getSender(Class<T> type) {
		try {
			return type.cast(sender);
		}catch(Exception e) {
			return null;
		}
	}
	
	public CommandSender getSender() {
		return this.sender;
	}
}
