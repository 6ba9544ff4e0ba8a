package com.stratadata.model3.external;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import model3.exception.SuppressedSQLException;

/**
 * The web service settings, kept in the WEB_SERVICE table of the program's database.
 */
public class WebServiceDescriptionService
{
   private final Connection connection;

   /**
    * Makes the table if the database has none.
    *
    * @param connection the program's database
    * @throws SuppressedSQLException if the table can't be made
    */
   public WebServiceDescriptionService(Connection connection)
   {
      this.connection = connection;
      try (Statement statement = connection.createStatement()) {
         // IF NOT EXISTS lets this run against a database that already has the table, so each new
         // service can run it.
         statement.execute("CREATE TABLE IF NOT EXISTS WEB_SERVICE (ID INT AUTO_INCREMENT PRIMARY KEY, "
               + "TYPE VARCHAR(32) NOT NULL, URL VARCHAR(2048), SCOPE VARCHAR(2048), CLIENT_ID VARCHAR(2048), "
               + "AUTHORITY VARCHAR(2048))");
      } catch (SQLException e) {
         // Wrapped unchecked so the constructor needs no throws clause.
         throw new SuppressedSQLException(e);
      }
   }

   /**
    * @param type the kind of service
    * @return the stored settings of that kind, oldest first
    */
   public List<WebServiceDescription> getServiceDescriptions(WebServiceType type)
   {
      // The ID is auto-incremented, so ordering by it gives rows in the order they were inserted.
      String sql = "SELECT ID, URL, SCOPE, CLIENT_ID, AUTHORITY FROM WEB_SERVICE WHERE TYPE = ? ORDER BY ID";
      try (PreparedStatement statement = connection.prepareStatement(sql)) {
         // Types are stored and matched by enum name, so renaming a WebServiceType constant stops
         // its stored rows from matching.
         statement.setString(1, type.name());
         List<WebServiceDescription> descriptions = new ArrayList<>();
         try (ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
               // The type is taken from the argument, not the row, because the query already
               // matched on it.
               descriptions.add(new WebServiceDescription(rs.getInt(1), type, rs.getString(2), rs.getString(3),
                                                          rs.getString(4), rs.getString(5)));
            }
         }
         return descriptions;
      } catch (SQLException e) {
         throw new SuppressedSQLException(e);
      }
   }

   /**
    * Stores new settings.
    */
   public void addServiceDescription(WebServiceDescription description)
   {
      // The description's own ID is not written; the database assigns a new one.
      store("INSERT INTO WEB_SERVICE (URL, SCOPE, CLIENT_ID, AUTHORITY, TYPE) VALUES (?, ?, ?, ?, ?)", description, null);
   }

   /**
    * Replaces the stored settings of the given ID.
    */
   public void updateServiceDescription(int id, WebServiceDescription description)
   {
      // The id argument, not description.ID(), picks the row to replace.
      store("UPDATE WEB_SERVICE SET URL = ?, SCOPE = ?, CLIENT_ID = ?, AUTHORITY = ?, TYPE = ? WHERE ID = ?", description, id);
   }

   /**
    * Both statements list URL, SCOPE, CLIENT_ID, AUTHORITY and TYPE in that order, so parameters 1
    * to 5 serve both; id fills the UPDATE's sixth and is null for the INSERT.
    */
   private void store(String sql, WebServiceDescription description, Integer id)
   {
      try (PreparedStatement statement = connection.prepareStatement(sql)) {
         statement.setString(1, description.URL());
         statement.setString(2, description.scope());
         statement.setString(3, description.clientID());
         statement.setString(4, description.authority());
         statement.setString(5, description.type().name());
         if (id != null) {
            statement.setInt(6, id);
         }
         // An UPDATE whose ID matches no row changes nothing and raises no error.
         statement.executeUpdate();
      } catch (SQLException e) {
         throw new SuppressedSQLException(e);
      }
   }
}
