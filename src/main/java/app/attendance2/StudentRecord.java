package app.attendance2;

/**
 * Plain mutable holder for one student's details. The photo array is stored by reference, so later
 * changes to the caller's array show through here.
 */
public class StudentRecord {
    public int serialNo;
    public String firstName;
    public String lastName;
    public String phone;
    public byte[] photo;
    public String email;
    public String address;
    public String gender;
    public int age;
    public int year;
    public int term;
    public int section;

    public StudentRecord(int serialNo, String firstName, String lastName, String phone, byte[] photo, String email, String address, String gender, int age, int year, int term, int section) {
        this.serialNo = serialNo;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.photo = photo;
        this.email = email;
        this.address = address;
        this.gender = gender;
        this.age = age;
        this.year = year;
        this.term = term;
        this.section = section;
    }
}
