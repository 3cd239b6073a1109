package org.telnotra.jasper;

/**
 * A person known to the contest: pilot, judge, assistant or member. The text fields are never
 * null, so callers may trim or measure them without a check; iacNum is -1 while no IAC number is
 * known. Ids are compared by reference only.
 */
public class Id
{
	public Name   name             = new Name();
	public int    iacNum           = -1;
	/**
	 * Index into Category.name, 0 to 5.
	 */
	public int    cat              = 0;
	public String email            = "";
	public String chapter          = "";
	public String address1         = "";
	public String address2         = "";
	public String city             = "";
	public String state            = "";
	public String zip              = "";
	public String phone            = "";
	public String cell             = "";
	public String country          = "";
	public String expireDate       = "";
	public String currentJudge     = "";
	public String judgeType        = "";
	public String licenseNumber    = "";
	public String licenseType      = "";
	public String emergencyContact = "";
	public String insurance        = "";

	public Id()
	{
	}

	/**
	 * Deep copy: the new Id gets its own Name, so changing one never changes the other.
	 */
	public Id(Id o)
	{
		set(o);
	}

	public Id(Name _name, int _cat, int _iacNum)
	{
		// Gives this Id its own Name object rather than sharing the caller's.
		name   = new Name(_name);
		cat    = _cat;
		iacNum = _iacNum;
	}

	/**
	 * Copies every field of o into this Id, the name as a new Name.
	 */
	public void set(Id o)
	{
		name             = new Name(o.name);
		iacNum           = o.iacNum;
		cat              = o.cat;
		// Strings are immutable, so sharing them with o cannot link the two Ids.
		email            = o.email;
		chapter          = o.chapter;
		address1         = o.address1;
		address2         = o.address2;
		city             = o.city;
		state            = o.state;
		zip              = o.zip;
		phone            = o.phone;
		cell             = o.cell;
		country          = o.country;
		expireDate       = o.expireDate;
		currentJudge     = o.currentJudge;
		judgeType        = o.judgeType;
		licenseNumber    = o.licenseNumber;
		licenseType      = o.licenseType;
		emergencyContact = o.emergencyContact;
		insurance        = o.insurance;
	}

	/**
	 * Takes an imported record's category and every text field the import filled in. The name and
	 * IAC number stay as they are, since this Id is a copy of the membership record.
	 */
	public void update(Id imported)
	{
		// Unlike the text fields, cat has no empty value, so the imported one always wins, even
		// when it is 0.
		cat              = imported.cat;
		email            = pick(imported.email, email);
		chapter          = pick(imported.chapter, chapter);
		address1         = pick(imported.address1, address1);
		address2         = pick(imported.address2, address2);
		city             = pick(imported.city, city);
		state            = pick(imported.state, state);
		zip              = pick(imported.zip, zip);
		phone            = pick(imported.phone, phone);
		cell             = pick(imported.cell, cell);
		country          = pick(imported.country, country);
		expireDate       = pick(imported.expireDate, expireDate);
		currentJudge     = pick(imported.currentJudge, currentJudge);
		judgeType        = pick(imported.judgeType, judgeType);
		licenseNumber    = pick(imported.licenseNumber, licenseNumber);
		licenseType      = pick(imported.licenseType, licenseType);
		emergencyContact = pick(imported.emergencyContact, emergencyContact);
		insurance        = pick(imported.insurance, insurance);
	}

	// The imported text when it holds something, else the current text.
	private static String pick(String imported, String current)
	{
		// Only the empty string counts as missing. pick("", "Dallas") gives "Dallas", but pick("
		// ", "Dallas") gives " ". A null imported value throws NullPointerException.
		return imported.isEmpty() ? current : imported;
	}

	@Override
	public String toString()
	{
		// Ends with a newline, so several Ids joined together print one per line.
		return "Id: " + iacNum + " '" + name.first + "' '" + name.last + "' cat " + cat + "\n";
	}
}
