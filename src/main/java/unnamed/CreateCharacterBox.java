/*
 * Lets the player type a character name and, if it passes checks, makes it the current character,
 * saves it through CharacterStore and opens the home screen. Confirm checks in order: empty name,
 * the same name as the current character, a ? or : in it, then more than 4 characters; each
 * failure shows a one-second alert. Back goes home only when a character already exists, otherwise
 * it shows an error.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class CreateCharacterBox extends TextBox implements CommandListener
{

	private Command	confirmCommand;
	private Command	backCommand;

	public CreateCharacterBox()
	{
		// The box takes up to 10 characters, though confirm rejects any name over 4.
		super("创建用户", null, 10, TextField.ANY);
		this.confirmCommand = new Command("确定", Command.OK, 1);
		this.backCommand = new Command("返回", Command.BACK, 2);
		this.addCommand(this.confirmCommand);
		this.addCommand(this.backCommand);
		this.setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d)
	{
		String content = this.getString();
		/* confirm */
		if(c == this.confirmCommand)
		{
			if(content != null && content.length() != 0)
			{
				if(GameRes.currentCharacter != null && content.equals(GameRes.currentCharacter.name))
				{
					Alert alert = new Alert("错误", "角色已存在", null, AlertType.ERROR);
					alert.setTimeout(1000);
					// An alert shown alone returns to this box when it times out, so the player
					// can edit the name.
					GameRes.midlet.setCurrent(alert);
				}
				else if(content.indexOf("?") >= 0 || content.indexOf(":") >= 0)
				{
					Alert alert = new Alert("警告", "不能包含?或者:等非法字符", null, AlertType.WARNING);
					alert.setTimeout(1000);
					GameRes.midlet.setCurrent(alert);
				}
				else if(content.length() > 4)
				{
					Alert alert = new Alert("警告", "名字太长,必须小于等于4个字符", null,
							AlertType.WARNING);
					alert.setTimeout(1000);
					GameRes.midlet.setCurrent(alert);
				}
				/* create character */
				else
				{
					// Replaces the current character. The three counts start at 0.
					GameRes.currentCharacter = new DeviceRecord();
					GameRes.currentCharacter.name = this.getString();
					GameRes.currentCharacter.score = 0;
					GameRes.currentCharacter.losses = 0;
					GameRes.currentCharacter.wins = 0;
					/* save locally */
					CharacterStore.save(GameRes.currentCharacter);
					final Alert alert = new Alert("提示", "创建角色 " + GameRes.currentCharacter.name + " 成功", null,
							AlertType.CONFIRMATION);
					alert.setTimeout(1000);
					// The two-argument form shows GameCanvas after the alert instead of returning
					// to this box.
					GameRes.midlet.setCurrent(alert, GameCanvas.getInstance());
					/* go to home */
					HomeScreen screen = new HomeScreen(3);
					screen.show();
				}
			}
			else
			{
				Alert alert = new Alert("错误", "角色名不能为空", null, AlertType.ERROR);
				alert.setTimeout(1000);
				GameRes.midlet.setCurrent(alert);
			}
		}
		/* back */
		else if(c == this.backCommand)
		{
			if(GameRes.currentCharacter != null)
			{
				GameCanvas.getInstance().show();
				HomeScreen screen = new HomeScreen(3);
				screen.show();
			}
			else
			{
				Alert alert = new Alert("错误", "请先创建角色", null, AlertType.ERROR);
				alert.setTimeout(1000);
				GameRes.midlet.setCurrent(alert);
			}
		}
	}
}
