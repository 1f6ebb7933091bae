/*
 * Stores per-player wins, kills and points in a MySQL table whose name, like the host, database
 * and credentials, comes from the plugin config. Every method works through the shared connection
 * in plugin.conn: openConnection sets it, createTable and the query methods use it, and
 * closeConnection ends it. Each read or write first calls checkConnection, which reopens the link
 * if it has gone stale. Reads push values into plugin.calc or plugin.top10 instead of returning
 * them. Each write updates the player's row and inserts one when none matches, and SQL errors are
 * logged rather than thrown.
 */
package lt.jalvanex.oitc;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MySQL {

    Main plugin;
    
    public MySQL(Main plugin) {
        this.plugin=plugin;
    }

public void openConnection() {
	try {
		// Loads the MySQL JDBC driver class so DriverManager can find it for the jdbc:mysql URL
		// built from host and db.
		Class.forName("com.mysql.jdbc.Driver");
		plugin.conn = DriverManager.getConnection("jdbc:mysql://" + this.plugin.getConfig().getString("host") + "/" + this.plugin.getConfig().getString("db"), this.plugin.getConfig().getString("user"), this.plugin.getConfig().getString("password"));
		this.plugin.getLogger().info(" Connected.");
	} catch (Exception e) {
		// On failure the error is only logged and plugin.conn keeps its previous value.
		this.plugin.getLogger().warning(" ERROR: " + e);
	}
  }
  
  /**
   * Builds the stats table with an auto-increment ID key; username holds at most 17 characters.
   */
  public void createTable() {
	Statement st = null;
	try {
		st = plugin.conn.createStatement();
		// Errors from the CREATE TABLE itself, such as when the table already exists, are
		// swallowed so startup continues; only failing to get a statement disables the plugin.
		try { 
			st.executeUpdate("CREATE TABLE " + this.plugin.getConfig().getString("table") + "(ID int AUTO_INCREMENT, username VARCHAR(17), wins INTEGER(11), kills INTEGER(11), points INTEGER(11), PRIMARY KEY (ID))");
		} 
	    catch (SQLException ex) {}
	} 
	catch (SQLException e) {
		this.plugin.log.warning("*********************************************");
		this.plugin.log.warning(" ");
		this.plugin.log.warning("Could not create tables at MySQL!");
		// The method keeps running after the disable call, so the remaining warnings below are
		// still logged.
		this.plugin.getPluginLoader().disablePlugin(this.plugin);
		this.plugin.log.warning("Plugin will be disabled!");
		this.plugin.log.warning(" ");
		this.plugin.log.warning("*********************************************");
    } finally {
		if (st != null) {
			try {st.close();} 
			catch (SQLException e) {}
		}
	  }
	}
  
  private void checkConnection() { 
	try {
		// isValid waits up to three seconds for the server; a connection that fails the check is
		// replaced by a fresh one.
		if(!this.plugin.conn.isValid(3))
		openConnection();
    } catch (SQLException e) {
    	plugin.log.warning("CANNOT OPEN MYSQL CONNECTION DURING THE CHECKING! PLEASE SHUTDOWN SERVER!"); } }
  
  public void getPoints(String username) {
	checkConnection();
	PreparedStatement st = null;
	ResultSet rs = null;
	try {
		// The table name is spliced into the SQL text from config, while the username is bound as
		// a parameter.
		st = this.plugin.conn.prepareStatement("SELECT * FROM " + this.plugin.getConfig().getString("table") + " WHERE username=?");
		st.setString(1, username);
		rs = st.executeQuery();
	    // No matching row leaves plugin.calc untouched; if several rows share the username, each
	    // is applied and the last one read decides the stored value.
	    while (rs.next()) {
		    Integer points = Integer.valueOf(rs.getInt("points"));
		    this.plugin.calc.setPoints(username, points);
	    }
		} catch (Exception e) { this.plugin.log.warning("[OITC-POINTS] SQL ERROR while getting info: " + e); } 
		finally {
		if (rs != null) {
			try {rs.close();} 
			catch (SQLException e) {}
		}
      if (st != null) {
    	 try {st.close();} 
         catch (SQLException e) {}
      }
    }
  }
  
  public void getKills(String username) {
		checkConnection();
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			// Same lookup as getPoints, but only the kills column is copied into plugin.calc.
			st = this.plugin.conn.prepareStatement("SELECT * FROM " + this.plugin.getConfig().getString("table") + " WHERE username=?");
			st.setString(1, username);
			rs = st.executeQuery();
		    while (rs.next()) {
			    Integer kills = Integer.valueOf(rs.getInt("kills"));
			    this.plugin.calc.setKills(username, kills);
		    }
			} catch (Exception e) { this.plugin.log.warning("[OITC-KILLS] SQL ERROR while getting info: " + e); } 
			finally {
			if (rs != null) {
				try {rs.close();} 
				catch (SQLException e) {}
			}
	      if (st != null) {
	    	 try {st.close();} 
	         catch (SQLException e) {}
	      }
	    }
	  }
  
  public void getWins(String username) {
		checkConnection();
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			// As in getPoints, only wins is read; a username with no row keeps whatever wins
			// plugin.calc already had.
			st = this.plugin.conn.prepareStatement("SELECT * FROM " + this.plugin.getConfig().getString("table") + " WHERE username=?");
			st.setString(1, username);
			rs = st.executeQuery();
		    while (rs.next()) {
			    Integer wins = Integer.valueOf(rs.getInt("wins"));
			    this.plugin.calc.setWins(username, wins);
		    }
			} catch (Exception e) { this.plugin.log.warning("[OITC-WINS] SQL ERROR while getting info: " + e); } 
			finally {
			if (rs != null) {
				try {rs.close();} 
				catch (SQLException e) {}
			}
	      if (st != null) {
	    	 try {st.close();} 
	         catch (SQLException e) {}
	      }
	    }
	  }
  
  public void getAllInfo(String username) {
	  checkConnection();
	  PreparedStatement st = null;
	  ResultSet rs = null;
	  try {
	  st = this.plugin.conn.prepareStatement("SELECT * FROM " + this.plugin.getConfig().getString("table") + " WHERE username=?");
	  st.setString(1, username);
	  rs = st.executeQuery();
	  // Same as getPoints, getKills and getWins together, in one query per call.
	  while (rs.next()) {
		  this.plugin.calc.setPoints(username, Integer.valueOf(rs.getInt("points")));
		  this.plugin.calc.setKills(username, Integer.valueOf(rs.getInt("kills")));
		  this.plugin.calc.setWins(username, Integer.valueOf(rs.getInt("wins")));
		  }
	  } catch (Exception e) {
		  this.plugin.log.warning("[OITC-WINS] SQL ERROR while getting info: " + e);
	  } finally {
		  if (rs != null) {
			  try {rs.close();} 
			  catch (SQLException e) {}
		  }
		  if (st != null) {
			  try {st.close();} 
			  catch (SQLException e) {}
      }
    }
  }
 
  public void insertAllInfo(String username, Integer points, Integer kills, Integer wins) {
	    checkConnection();
	    PreparedStatement pst = null;
	    try {
	      // Update first: a result of 0 means no row has this username yet, so the same values are
	      // then inserted as a new row. For example, a first-time player saving 5 points, 2 kills
	      // and 1 win gets one new row with those numbers.
	      pst = this.plugin.conn.prepareStatement("UPDATE " + this.plugin.getConfig().getString("table") + " SET points=?, kills=?, wins=? WHERE username=?");
	      // The Integer arguments are unboxed with intValue, so a null one throws, and the write
	      // is only logged by the outer catch.
	      pst.setInt(1, points.intValue());
	      pst.setInt(2, kills.intValue());
	      pst.setInt(3, wins.intValue());
	      pst.setString(4, username);
	      if (pst.executeUpdate() == 0) {
	    	  PreparedStatement st = null;
	    	  try {
			  // INSERT ... SET is MySQL syntax; an exception here reaches the outer catch and is
			  // logged after the inner finally closes st.
			  st = this.plugin.conn.prepareStatement("INSERT INTO " + this.plugin.getConfig().getString("table") + " SET points=?, kills=?, wins=?, username=?");
			  st.setInt(1, points.intValue());
			  st.setInt(2, kills.intValue());
			  st.setInt(3, wins.intValue());
			  st.setString(4, username);
			  st.executeUpdate();
	    	  }
	    	  finally {
	    		  if (st != null) {
			          try {st.close();} 
			          catch (SQLException e) {}
	    		  }
	    	  }
	       }
	    } catch (Exception e) {
	    	this.plugin.log.warning("[OITC-POINTS] SQL ERROR while inserting info: " + e); } 
	    finally {
	      if (pst != null) {
	        try {pst.close();} 
	        catch (SQLException e) {}
	      }
	  }
  }
  
  public void insertPoints(String username, Integer points) {
	    checkConnection();
	    PreparedStatement pst = null;
	    try {
	      pst = this.plugin.conn.prepareStatement("UPDATE " + this.plugin.getConfig().getString("table") + " SET points=? WHERE username=?");
	      pst.setInt(1, points.intValue());
	      pst.setString(2, username);
	      if (pst.executeUpdate() == 0) {
	    	  PreparedStatement st = null;
	    	  try {
			  // Only username and points are set, so kills and wins take the column defaults,
			  // which are NULL for the table createTable builds.
			  st = this.plugin.conn.prepareStatement("INSERT INTO " + this.plugin.getConfig().getString("table") + " SET username=?, points=?");
			  st.setString(1, username);
			  st.setInt(2, points.intValue());
			  st.executeUpdate();
	    	  }
	    	  finally {
	    		  if (st != null) {
			          try {st.close();} 
			          catch (SQLException e) {}
	    		  }
	    	  }
	       }
	    } catch (Exception e) {
	    	this.plugin.log.warning("[OITC-POINTS] SQL ERROR while inserting info: " + e); } 
	    finally {
	      if (pst != null) {
	        try {pst.close();} 
	        catch (SQLException e) {}
	      }
	  }
  }

  /**
   * Like insertPoints, but for kills only.
   */
  public void insertKills(String username, Integer kills) {
	    checkConnection();
	    PreparedStatement pst = null;
	    try {
	      pst = this.plugin.conn.prepareStatement("UPDATE " + this.plugin.getConfig().getString("table") + " SET kills=? WHERE username=?");
	      pst.setInt(1, kills.intValue());
	      pst.setString(2, username);
	      if (pst.executeUpdate() == 0) {
	    	  PreparedStatement st = null;
	    	  try {
			  st = this.plugin.conn.prepareStatement("INSERT INTO " + this.plugin.getConfig().getString("table") + " SET username=?, kills=?");
			  st.setString(1, username);
			  st.setInt(2, kills.intValue());
			  st.executeUpdate();
	    	  }
	    	  finally {
	    		  if (st != null) {
			          try {st.close();} 
			          catch (SQLException e) {}
	    		  }
	    	  }
	       }
	    } catch (Exception e) {
	    	this.plugin.log.warning("[OITC-KILLS] SQL ERROR while inserting info: " + e); } 
	    finally {
	      if (pst != null) {
	        try {pst.close();} 
	        catch (SQLException e) {}
	      }
	  }
  }
  
  /**
   * Like insertPoints, but for wins only.
   */
  public void insertWins(String username, Integer wins) {
	    checkConnection();
	    PreparedStatement pst = null;
	    try {
	      pst = this.plugin.conn.prepareStatement("UPDATE " + this.plugin.getConfig().getString("table") + " SET wins=? WHERE username=?");
	      pst.setInt(1, wins.intValue());
	      pst.setString(2, username);
	      if (pst.executeUpdate() == 0) {
	    	  PreparedStatement st = null;
	    	  try {
			  st = this.plugin.conn.prepareStatement("INSERT INTO " + this.plugin.getConfig().getString("table") + " SET username=?, wins=?");
			  st.setString(1, username);
			  st.setInt(2, wins.intValue());
			  st.executeUpdate();
	    	  }
	    	  finally {
	    		  if (st != null) {
			          try {st.close();} 
			          catch (SQLException e) {}
	    		  }
	    	  }
	       }
	    } catch (Exception e) {
	    	this.plugin.log.warning("[OITC-WINS] SQL ERROR while inserting info: " + e); } 
	    finally {
	      if (pst != null) {
	        try {pst.close();} 
	        catch (SQLException e) {}
	      }
	  }
  }
  
  public void getTOP10() {
	checkConnection();
	// The list is emptied before querying, so after a failure it stays empty or holds only the
	// names read before the error.
	plugin.top10.clear();
	Statement st = null;
	ResultSet rs = null;
	try {
		st = this.plugin.conn.createStatement();
		// The ranking column comes from Stats.order-by in the config; the 10 highest values come
		// first, so index 0 of top10 is the leader.
		rs = st.executeQuery("SELECT * FROM " + this.plugin.getConfig().getString("table") + " ORDER BY " + this.plugin.getConfig().getString("Stats.order-by") + " DESC LIMIT 10");
	    while (rs.next()) {
		    String username = rs.getString("username");
		    this.plugin.top10.add(username);
	    }
		} catch (Exception e) { this.plugin.log.warning("[BungeeSurvivalGames-TOP10] SQL ERROR while getting info: " + e); } 
		finally {
		if (rs != null) {
			try {rs.close();} 
			catch (SQLException e) {}
		}
      if (st != null) {
    	 try {st.close();} 
         catch (SQLException e) {}
      }
    }
  }
  
  public void closeConnection() {
    this.plugin.log.info("[OITC] Closing MySQL connection.");
    // The field is not cleared after closing; isValid on a closed connection reports false, so
    // checkConnection would reopen it.
    if (this.plugin.conn != null) {
      try {
	      this.plugin.conn.close();
	      this.plugin.log.info("[OITC] Closed.");
      } 
      catch (SQLException e) { this.plugin.log.warning("[OITC] Error closing MySQL connection!"); }
    }
  }

}
