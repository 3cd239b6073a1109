/*
 * Holds every part of a scoring session (contest, pilots, judges, K factors, forms, standings and
 * the rest) and builds them in one pass in set(). Most parts get their load() call on a new
 * background thread, started as soon as each is built; set() does not wait for those threads. The
 * contest type picks which K factor, penalty and form classes are used. After set(), open(dir)
 * reloads the parts from a directory and points the output parts at it, save() writes the editable
 * parts, and reset() clears them and then saves. Every field stays null until set() runs, so the
 * other methods need set() first.
 */
package org.telnotra.jasper;

import java.awt.Frame;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public abstract class JaSPerModel {

	public static final String VERSION = "3.8.23";

	public String getVersion() {
		return VERSION;
	}

	/**
	 * Private with only a getter, so admin mode is fixed by set(); the view uses it to decide
	 * whether File > Open is shown.
	 */
	private boolean admin = false; 
	/**
	 * Compared against Contest.GLIDER and Contest.LEGACY in set(); any other value gets the
	 * powered classes.
	 */
	protected int type = 0;

	private Frame view = null;

	private Regions regions = null;
	protected Members members = null;
	protected Config config = null;
	protected PilotsController pilots = null;
	protected Contest contest = null;
	protected KFactorsController kFactors = null;
	protected JudgesController judges = null;
	protected JudgesApproved judgesApproved = null;
	protected FormAs formAs = null;
	protected Standings standings = null;
	protected Comment comment = null;
	protected WrapUp wrapUp = null;
	protected Penalties penalties = null;
	/**
	 * Starts as the system default print service, which is null when no default exists, and can be
	 * swapped by setPrinter().
	 */
	protected PrintService printer = null;
	protected Colleges colleges = null;
	protected Aircraft aircraft = null;
	protected OOFController oof = null;
	protected Forms forms = null;
	protected ClipboardsController clipboards = null;

	/**
	 * Each part is created before its loader thread starts, so the field is non-null by the time
	 * the thread reads it. The getters therefore return live objects at once, but their contents
	 * may still be loading when set() returns.
	 */
	public void set(int _type, boolean _admin, Frame _view) {
		type = _type;
		admin = _admin;
		view = _view;
		printer = PrintServiceLookup.lookupDefaultPrintService();
		regions = new Regions();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				regions.load();
			}
		};
		new Thread(runnable).start();
		config = new Config(this);
		runnable = new Runnable() {
			@Override
			public void run() {
				config.load();
			}
		};
		new Thread(runnable).start();
		comment = new Comment(this);
		contest = new Contest(this);
		runnable = new Runnable() {
			@Override
			public void run() {
				contest.load();
			}		
		};
		new Thread(runnable).start();
		members = new Members(this);
		runnable = new Runnable() {
			@Override
			public void run() {
				members.load();
			}
		};
		new Thread(runnable).start();
		pilots = new PilotsController(this);
		runnable = new Runnable() {
			@Override
			public void run() {
				pilots.load();
			}
		};
		new Thread(runnable).start();
		judgesApproved = new JudgesApproved(this);
		runnable = new Runnable() {
			@Override
			public void run() {
				judgesApproved.load();
			}
		};
		new Thread(runnable).start();
		judges = new JudgesController(this);
		runnable = new Runnable() {
			@Override
			public void run() {
				judges.load();
			}
		};
		new Thread(runnable).start();
		// Colleges and Aircraft come from getInstance() rather than being built with this model,
		// so they are not given a reference to it.
		colleges = Colleges.getInstance();
		runnable = new Runnable() {
			@Override
			public void run() {
				colleges.load();
			}
		};
		new Thread(runnable).start();
		aircraft = Aircraft.getInstance();
		runnable = new Runnable() {
			@Override
			public void run() {
				aircraft.load();
			}	
		};
		new Thread(runnable).start();
		// Example: GLIDER gives the glider K factors, penalties and forms; LEGACY gives legacy K
		// factors with powered penalties and forms; any other type gives power K factors with
		// powered penalties and forms.
		switch (type) {
		case Contest.GLIDER:
			kFactors = new KFactorsGliderController(this);
			runnable = new Runnable() {
				@Override
				public void run() {
					kFactors.load();
				}
			};
			new Thread(runnable).start();
			penalties = new PenaltiesGlider();
			forms = new FormsGlider(this);
			runnable = new Runnable() {
				@Override
				public void run() {
					forms.load();
				}
			};
			new Thread(runnable).start();
			break;
		case Contest.LEGACY:
			kFactors = new KFactorsLegacyController(this);
			runnable = new Runnable() {
				@Override
				public void run() {
					kFactors.load();
				}
			};
			new Thread(runnable).start();
			penalties = new PenaltiesPowered();
			forms = new FormsPowered(this);
			runnable = new Runnable() {
				@Override
				public void run() {
					forms.load();
				}
			};
			new Thread(runnable).start();
			break;
		default:
			kFactors = new KFactorsPowerController(this);
			runnable = new Runnable() {
				@Override
				public void run() {
					kFactors.load();
				}
			};
			new Thread(runnable).start();
			penalties = new PenaltiesPowered();
			forms = new FormsPowered(this);
			runnable = new Runnable() {
				@Override
				public void run() {
					forms.load();
				}
			};
			new Thread(runnable).start();
			break;
		}
		oof = new OOFController(this);
		// Unlike the loads above, the order of flight loads on the calling thread, so set() blocks
		// until it finishes.
		oof.load();
		clipboards = new ClipboardsController(this);
		
		standings = new Standings(this);
		formAs = new FormAs(this);
		wrapUp = new WrapUp(this);
		
		// The last three set() calls run after every part above exists.
		pilots.set();
		judges.set();
		standings.set();
	}
	
	public boolean getAdmin() {
		return admin;
	}
	
	public int getType() {
		return type;
	}
	
	public Frame getView() {
		return view;
	}

	public Regions getRegions() {
		return regions;
	}

	public Comment getComment() {
		return comment;
	}

	public Config getConfig() {
		return config;
	}

	public Members getMembers() {
		return members;
	}

	public PrintService getPrinter() {
		return printer;
	}

	public Contest getContest() {
		return contest;
	}

	public PilotsController getPilots() {
		return pilots;
	}

	public KFactorsController getKFactors() {
		return kFactors;
	}

	public JudgesController getJudges() {
		return judges;
	}

	public JudgesApproved getApprovedJudges() {
		return judgesApproved;
	}

	public Penalties getPenalties() {
		return penalties;
	}
	
	public Standings getStandings() {
		return standings;
	}
	
	public FormAs getFormAs() {
		return formAs;
	}
	
	/**
	 * Left abstract; subclasses supply the window, which may differ from the one stored by set().
	 */
	public abstract Frame getFrame();
	
	/**
	 * Empty hook that subclasses can override to refresh a window title.
	 */
	public void setTitle() {
	}
	
	public void setPrinter(PrintService printService) {
		printer = printService;
	}
	
	public OOFController getOOF() {
		return oof;
	}
	
	public Forms getForms() {
		return forms;
	}
	
	public ClipboardsModel getClipboards() {
		return clipboards;
	}

	/**
	 * Unlike set(), every load here runs on the calling thread in this order. Config and Comment
	 * are not reloaded. FormAs, Standings, WrapUp and Clipboards only get a new path, while
	 * Judges, JudgesApproved and OOF get both a load and a path.
	 */
	public void open(String dir) {
		regions.load(dir);
		
		contest.load(dir);
        pilots.load(dir);
        kFactors.load(dir);
        judges.load(dir);
        judgesApproved.load(dir);
        members.load(dir);
        
        oof.load(dir);
        
        forms.load(dir);
        formAs.setPath(dir);
        standings.setPath(dir);
        wrapUp.setPath(dir);
        
        judges.setPath(dir);
        judgesApproved.setPath(dir);
        clipboards.setPath(dir);
        oof.setPath(dir);
	}
	
	/**
	 * Only these eight parts are written; forms, standings, Form A's, wrap-up, clipboards, comment
	 * and regions are not saved here.
	 */
	public void save() {
		config.save();
		contest.save();
		pilots.save();
		kFactors.save();
		judges.save();
		judgesApproved.save();
		members.save();
		oof.save();
	}

	public void reset() {
		reset(true);
	}

	/**
	 * Wrap-up, penalties, members, approved judges and config are left as they are. The final
	 * save() writes the cleared state straight away, so a reset cannot be undone by skipping a
	 * save.
	 */
	public void reset(boolean resetPilots) {
		/* Don't reset wrap up */
		if (resetPilots) {
			pilots.reset();
		}
		contest.reset();
		kFactors.reset();
 		judges.reset();
 		formAs.reset();
 		standings.reset();
 		comment.reset();
 		oof.reset();
 		clipboards.reset();
		
		save();
	}
}
