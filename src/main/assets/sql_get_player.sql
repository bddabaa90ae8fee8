SELECT players.*,
	players.id AS _id,
	teams.id AS team_id,
	teams.title AS team_title,
	teams.logo AS team_logo,
	teams.web_url AS team_web_url,
	teams.league AS team_league,
	teams.subscribed AS team_subscribed,
	teams.synced AS team_synced
FROM players
LEFT JOIN teams ON teams.id = players.team
WHERE players.id = ?
